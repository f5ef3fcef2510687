package com.ixveren.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of a paged list: calls {@link #onLoadMore(int, int)} while the user scrolls down
 * within a few rows of the end of the items loaded so far. The caller drops the calls made while a
 * page is loading or after the last page.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

  /** How many rows before the end the next page is asked for. */
  private static final int VISIBLE_THRESHOLD = 5;

  private final LinearLayoutManager layoutManager;
  private int page = 0;
  private int loadedItemCount = 0;

  public EndlessScrollListener(LinearLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override
  public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
    int totalItemCount = layoutManager.getItemCount();
    if (totalItemCount < loadedItemCount) {
      // The list was reloaded from its start.
      page = 0;
    } else if (totalItemCount > loadedItemCount) {
      page++;
    }
    loadedItemCount = totalItemCount;
    if (dy > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
      onLoadMore(page + 1, totalItemCount);
    }
  }

  /** Asks for page {@code page} (counted from 1); {@code totalItemsCount} items are loaded so far. */
  public abstract void onLoadMore(int page, int totalItemsCount);
}
