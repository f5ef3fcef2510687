package com.ixveren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixveren.stubs.SchoolServer;
import com.ixveren.stubs.SignIn;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests: starts the stand-in server with fresh data before each test, signs in
 * the user that {@link #user()} names, and waits for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

  protected SchoolServer server;
  protected Context context;

  @Before
  public void startServer() {
    context = RuntimeEnvironment.getApplication();
    server = new SchoolServer();
    server.start();
    signIn(user());
  }

  @After
  public void stopServer() {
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
}
