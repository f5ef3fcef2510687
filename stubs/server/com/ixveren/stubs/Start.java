package com.ixveren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveren.ui.DashboardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (a stand-in for starting the app on a device, run on the host under
 * Robolectric): starts the stand-in server, signs in the user named by the system property
 * {@code user} (teacher, admin or parent; default teacher), launches DashboardActivity, prints the
 * texts it shows and saves a screenshot to target/start.png. Run it with
 * {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Duser=parent]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

  @Test
  public void start() throws Exception {
    SchoolServer server = new SchoolServer();
    String baseUrl = server.start();
    try {
      String user = System.getProperty("user", "teacher");
      SignIn.as(RuntimeEnvironment.getApplication(), baseUrl, user);
      System.out.println("Stand-in server at " + baseUrl + ", signed in as " + user);

      Activity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
      for (int i = 0; i < 25; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
      }
      View root = activity.getWindow().getDecorView();
      int width = 720;
      int height = 1280;
      root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, width, height);

      System.out.println("--- " + activity.getClass().getSimpleName());
      printTexts(root);

      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      File file = new File("target/start.png");
      file.getParentFile().mkdirs();
      OutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
      System.out.println("Screenshot: " + file.getAbsolutePath());
    } finally {
      server.stop();
    }
  }

  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.toString().trim().length() > 0) {
        System.out.println(text);
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
