/*
 * Privileged action that returns the thread context class loader via SecurityFactoryImpl.
 */
package com.valmefen.fw.security.impl;

import java.security.PrivilegedAction;

class SecurityFactoryImpl$1
  implements PrivilegedAction
{
  public Object run()
  {
    return SecurityFactoryImpl.getContextClassLoader();
  }
}
