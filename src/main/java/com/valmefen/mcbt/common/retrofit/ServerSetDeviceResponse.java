package com.valmefen.mcbt.common.retrofit;

/**
 * Returned by postSetDeviceMsgData: the res_* envelope of ServerSetGcmResponse.
 */
public class ServerSetDeviceResponse extends ServerSetGcmResponse {
}
