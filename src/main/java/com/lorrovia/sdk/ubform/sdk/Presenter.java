/*
 * Presenter bound to a view of type V, which it attaches, populates and detaches.
 */
package com.lorrovia.sdk.ubform.sdk;

public interface Presenter<V> {
  void attachView(V view);
  void detachView();
  void populateView();
}
