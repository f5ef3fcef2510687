package com.ixveren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.stubs.SchoolServer;
import com.ixveren.stubs.SignIn;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the screen tests: starts the stand-in server with fresh data before each test, signs in
 * the user that {@link #user()} names, and waits for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

  protected SchoolServer server;
  protected Context context;

  @Before
  public void startServer() throws ReflectiveOperationException {
    context = RuntimeEnvironment.getApplication();
    // FileProvider keeps the storage folder of the first test that shared a file; each test has
    // its own.
    Field roots = FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((Map<?, ?>) roots.get(null)).clear();
    server = new SchoolServer();
    server.start();
    signIn(user());
  }

  @After
  public void stopServer() {
    // Runs what the test left queued, e.g. ButterKnife's re-enabling of taps after the last one
    // (its flag is static, and Robolectric drops queued messages before the next test).
    shadowOf(Looper.getMainLooper()).idle();
    server.stop();
  }

  /** The user signed in before each test: "teacher" (default), "admin" or "parent". */
  protected String user() {
    return "teacher";
  }

  /** Signs in another user of the stand-in's data. */
  protected void signIn(String user) {
    SignIn.as(context, server.baseUrl(), user);
  }

  /** Idles the main looper until the condition holds; fails after five seconds. */
  protected void waitFor(Callable<Boolean> condition) {
    long end = System.currentTimeMillis() + 5000;
    try {
      while (true) {
        shadowOf(Looper.getMainLooper()).idle();
        if (condition.call()) {
          return;
        }
        if (System.currentTimeMillis() > end) {
          fail("condition not met within 5 s");
        }
        Thread.sleep(20);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Opens the screen and leaves it before the stand-in's answers are delivered (the main looper is
   * not idled in between), then idles for a second while they come: a late answer must not crash.
   */
  protected static void leaveBeforeTheAnswer(Class<? extends Activity> screen, Intent intent)
      throws InterruptedException {
    Robolectric.buildActivity(screen, intent).create().start().resume().pause().stop().destroy();
    long end = System.currentTimeMillis() + 1000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  /** The row at the position, after laying the list out tall enough for all its rows. */
  protected static View shownRow(RecyclerView list, int position) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 10000);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /**
   * The next screen the activity started, with its extras: "Screen key=value ...", the keys
   * sorted and without their "IxveRen.intent.extra." prefix.
   */
  protected static String nextStarted(Activity activity) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName().replace(".ui.", ""));
    Bundle extras = intent.getExtras();
    Map<String, Object> sorted = new TreeMap<>();
    for (String key : extras.keySet()) {
      sorted.put(key.replace("IxveRen.intent.extra.", ""), extras.get(key));
    }
    sorted.forEach((key, value) -> text.append(' ').append(key).append('=').append(value));
    return text.toString();
  }
}
