package com.a.a.internal;

/** Value emitted for each click. */
public enum ClickNotification {
  INSTANCE
}
