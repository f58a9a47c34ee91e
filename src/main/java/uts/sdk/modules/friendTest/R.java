package uts.sdk.modules.friendTest;

public final class R {
  private R() {}
}
