/*
 * Lets the signed-in user change their password. onClick checks the three fields in a fixed order
 * and shows the first problem as a toast. If the device has no network it stops there; otherwise
 * changePassword shows the loading dialog and sends the old and new passwords, with the stored
 * connection, user id and user type, in one JSON body. The callback dismisses the dialog, shows
 * the server's Message, and finishes the screen only when Status reads Success.
 */
package com.ixveren.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.ixveren.R;
import com.ixveren.api.ApiClient;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's password: checks the old, new and confirm fields, sends the change
 * to the server, shows its message and closes on success.
 */
public class ChangePasswordActivity extends BaseActivity {

  @BindView(R.id.edtOldPwd)
  EditText mEdtOldPwd;
  @BindView(R.id.edtNewPwd)
  EditText mEdtNewPwd;
  @BindView(R.id.edtConfirmPwd)
  EditText mEdtConfirmPwd;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  /**
   * Created in onCreate and shown for the length of a request. Its showing state is what onClick
   * checks to ignore repeat taps.
   */
  private LoadingDialog progressDialog;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_change_password;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    progressDialog = new LoadingDialog(this, "Please wait...");
    // The title and up arrow are set only when the layout has a toolbar; without this check
    // getSupportActionBar could be null.
    if (hasToolbar()) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
      getSupportActionBar().setTitle(R.string.perf_change_password);
    }
  }

  @OnClick(R.id.btnChangePwd)
  public void onClick(View view) {
    // The binding's debouncing does not stop a second tap once the first is handled; a request
    // under way (its dialog showing) makes further taps do nothing.
    if (progressDialog.isShowing()) {
      return;
    }
    String oldPassword = mEdtOldPwd.getText().toString();
    String newPassword = mEdtNewPwd.getText().toString();
    String confirmPassword = mEdtConfirmPwd.getText().toString();
    // Zero means no problem was found. Because the checks are chained with else-if, only the first
    // failing one is reported. For example, with the old password filled in and the new one blank,
    // the toast shows perf_enter_new_password even if confirm is blank too.
    int error = 0;
    // The trim treats a field of only spaces as empty. The untrimmed text is what gets compared
    // and sent, though, so "abc " and "abc" count as a mismatch.
    if (TextUtils.isEmpty(oldPassword.trim())) {
      error = R.string.perf_enter_old_password;
    } else if (TextUtils.isEmpty(newPassword.trim())) {
      error = R.string.perf_enter_new_password;
    } else if (TextUtils.isEmpty(confirmPassword.trim())) {
      error = R.string.perf_enter_confirm_password;
    } else if (!newPassword.equals(confirmPassword)) {
      error = R.string.perf_password_mismatch;
    }
    if (error != 0) {
      Toast.makeText(this, getString(error), Toast.LENGTH_SHORT).show();
      return;
    }
    // Checked after the fields, so input mistakes are reported even when the device is offline.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
      return;
    }
    changePassword(oldPassword, newPassword);
  }

  private void changePassword(String oldPassword, String newPassword) {
    // Shown before the request is queued, so a tap that arrives while it is pending hits the
    // isShowing guard in onClick.
    progressDialog.show();
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
    jsonObject.addProperty("UserId", PrefUtils.getUserId(this));
    jsonObject.addProperty("UserTypeId", PrefUtils.getUserType(this));
    jsonObject.addProperty("OldPassword", oldPassword);
    jsonObject.addProperty("NewPassword", newPassword);

    // enqueue sends the request in the background, and Retrofit on Android delivers the callback
    // on the main thread, so the toasts and finish can run directly.
    ApiClient.getInstance(this).getApiService().changePassword(AppUtils.getAuthToken(this), jsonObject)
        .enqueue(new Callback<JsonObject>() {
          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // Dismissed on every response, successful or not, so the guard in onClick lets the
            // user try again.
            if (progressDialog != null) {
              progressDialog.dismissDialog(ChangePasswordActivity.this);
            }
            if (response.isSuccessful() && response.body() != null) {
              JsonObject body = response.body();
              // The server's message is shown whatever the status, so a failure reason also
              // reaches the user.
              if (body.has("Message") && !body.get("Message").isJsonNull()) {
                Toast.makeText(ChangePasswordActivity.this, body.get("Message").getAsString(), Toast.LENGTH_SHORT).show();
              }
              // Only a Status of "Success", in any letter case, closes the screen; any other
              // status leaves the fields for another try.
              if (body.has("Status") && body.get("Status").getAsString().equalsIgnoreCase("Success")) {
                finish();
              }
            } else {
              // For a non-2xx reply there is no parsed body, so the HTTP reason phrase is shown
              // instead.
              Toast.makeText(ChangePasswordActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onFailure(Call<JsonObject> call, Throwable t) {
            // Reached when no usable response arrived, such as a network error or a body that
            // could not be parsed. The dialog is dismissed here too so the button works again.
            Toast.makeText(ChangePasswordActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
              progressDialog.dismissDialog(ChangePasswordActivity.this);
            }
          }
        });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    // dismissDialog skips a finishing activity, so the dialog of a pending request is closed here
    // directly, while its window is still attached.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }
}
