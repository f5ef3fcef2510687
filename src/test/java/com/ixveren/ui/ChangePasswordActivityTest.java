/*
 * Tests ChangePasswordActivity for the teacher account, whose stored password starts as meera123.
 * submit() fills the old, new and confirm fields, clicks the button and idles the main looper.
 * password() reads the teacher's password back from the server, so each test checks what the
 * server kept as well as the toast shown.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixveren.AppTestBase;
import com.ixveren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The change-password form against the stand-in server (teacher, password meera123). */
public class ChangePasswordActivityTest extends AppTestBase {

  private ChangePasswordActivity activity;

  private void submit(String oldPassword, String newPassword, String confirm) {
    ((EditText) activity.findViewById(R.id.edtOldPwd)).setText(oldPassword);
    ((EditText) activity.findViewById(R.id.edtNewPwd)).setText(newPassword);
    ((EditText) activity.findViewById(R.id.edtConfirmPwd)).setText(confirm);
    activity.findViewById(R.id.btnChangePwd).performClick();
    // Idling runs the click's field checks and any toast they post before the test reads the
    // latest toast.
    Shadows.shadowOf(Looper.getMainLooper()).idle();
  }

  private String password() {
    return server.user("teacher").get("Password").getAsString();
  }

  private void start() {
    activity = Robolectric.buildActivity(ChangePasswordActivity.class,
        new Intent(context, ChangePasswordActivity.class)).setup().get();
  }

  @Test
  public void aCorrectChangeIsKeptByTheServerAndCloses() {
    start();
    submit("meera123", "newpass1", "newpass1");
    // Finishing marks success. It comes only after the server answers, so the test waits on
    // isFinishing.
    waitFor(activity::isFinishing);
    assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
    assertEquals("newpass1", password());
  }

  @Test
  public void emptyFieldsAndAMismatchAreRefused() {
    start();
    // Each row holds old, new and confirm values and the expected toast. A single space counts as
    // an empty new password.
    String[][] forms = {
        {"", "newpass1", "newpass1", "Please enter your old password"},
        {"meera123", " ", "newpass1", "Please enter a new password"},
        {"meera123", "newpass1", "", "Please confirm the new password"},
        {"meera123", "newpass1", "newpass2", "New password and confirm password do not match"}};
    for (String[] form : forms) {
      submit(form[0], form[1], form[2]);
      assertEquals(form[3], ShadowToast.getTextOfLatestToast());
    }
    // None of these forms reached the server: the activity stays open and the stored password is
    // unchanged.
    assertFalse(activity.isFinishing());
    assertEquals("meera123", password());
  }

  @Test
  public void aWrongOldPasswordShowsTheServersMessage() {
    start();
    submit("meera999", "newpass1", "newpass1");
    // The toast repeats the server's refusal text.
    waitFor(() -> "The old password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(activity.isFinishing());
    assertEquals("meera123", password());
  }
}
