package core.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixveren.R;

/**
 * Base of the app's screens: sets the content view from {@link #getLayoutResId()} and installs the
 * layout's {@code R.id.toolbar} as the support action bar, before the subclass binds its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

  /** The layout of this screen. */
  protected abstract int getLayoutResId();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutResId());
    if (hasToolbar()) {
      setSupportActionBar(getToolbar());
    }
  }

  /** The up arrow goes back, for the screens that show it without handling it themselves. */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /** Whether the layout holds a toolbar ({@code R.id.toolbar}). */
  protected boolean hasToolbar() {
    return getToolbar() != null;
  }

  /** The layout's toolbar, or null when it has none. */
  protected Toolbar getToolbar() {
    return findViewById(R.id.toolbar);
  }

  /** Hides the soft keyboard from the focused view; does nothing when no view has the focus. */
  protected void hideKeyboard() {
    View focused = getCurrentFocus();
    if (focused != null) {
      InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (manager != null) {
        manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
      }
    }
  }
}
