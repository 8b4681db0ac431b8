package com.valmefen.fw.security.impl;

import java.security.PrivilegedAction;

class SecurityFactoryImpl$3
  implements PrivilegedAction
{
  private final SecurityFactoryImpl factory;
  private final ClassLoader loader;

  SecurityFactoryImpl$3(SecurityFactoryImpl factory, ClassLoader loader)
  {
    this.factory = factory;
    this.loader = loader;
  }

  public Object run()
  {
    return this.loader.getParent();
  }
}
