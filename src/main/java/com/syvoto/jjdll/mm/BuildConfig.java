package com.syvoto.jjdll.mm;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
