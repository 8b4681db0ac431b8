package com.valmefen.fw.security.impl;

import java.security.PrivilegedAction;

class SecurityFactoryImpl$2
  implements PrivilegedAction
{
  private final String key;
  private final String defaultValue;

  SecurityFactoryImpl$2(String key, String defaultValue)
  {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public Object run()
  {
    return System.getProperty(this.key, this.defaultValue);
  }
}
