package com.lannorel.data.source;

/**
 * Login info whose user may be set as an override.
 * An override user without a password counts as a single-sign-on login.
 */
@Deprecated
public final class LoginOverrideInfo extends LoginInfo {

  /**
   * Override isSSO
   * @return true if this is a single-sign-on login
   */
  @Override
  public boolean isSSO() {
    if (isOverrideSet() && getPassword() == null) {
      return true;
    }
    return false;
  }

  /**
   * Check isOverrideSet
   * @return true if the user field has been set
   */
  public boolean isOverrideSet () {
    if (getUser() != null && ! getUser().equals("")) {
      return true;
    }
    return false;
  }
}
