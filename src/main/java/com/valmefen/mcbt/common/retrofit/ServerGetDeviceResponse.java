package com.valmefen.mcbt.common.retrofit;

/**
 * Returned by postGetDeviceMsgData: the res_* envelope of ServerSetGcmResponse.
 */
public class ServerGetDeviceResponse extends ServerSetGcmResponse {
}
