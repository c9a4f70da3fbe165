package com.htc.lib1.exo.full.player;

/**
 * Thrown when the requested DRM scheme is unsupported.
 */
public final class UnsupportedDrmException extends Exception {

  /**
   * The code describing why the exception was thrown.
   */
  public final int errorCode;

  /**
   * Creates the exception without a cause; errorCode is stored as given.
   */
  public UnsupportedDrmException(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Keeps the underlying failure as the cause, with errorCode alongside it.
   */
  public UnsupportedDrmException(int errorCode, Exception cause) {
    super(cause);
    this.errorCode = errorCode;
  }

}
