package core.base.activity;

/** Implemented by fragments that want the first chance at the Back key of their host screen. */
public interface OnBackPressHandler {

  /** Returns true when the fragment consumed the Back press. */
  boolean handleBackPress();
}
