package core.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: binds the fragment's ButterKnife views and clicks to its view, either
 * when the subclass calls {@link #bindViews(View)} right after inflating or in onViewCreated.
 */
public class BaseFragment extends Fragment {

  private View boundView;

  /** Binds this fragment's {@code @BindView} fields and {@code @OnClick} methods to {@code view}, once per view. */
  protected void bindViews(View view) {
    if (view != boundView) {
      ButterKnife.bind(this, view);
      boundView = view;
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);
  }
}
