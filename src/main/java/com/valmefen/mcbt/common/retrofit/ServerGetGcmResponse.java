package com.valmefen.mcbt.common.retrofit;

/**
 * Returned by postGetGcmMsgData: the res_* envelope of ServerSetGcmResponse.
 */
public class ServerGetGcmResponse extends ServerSetGcmResponse {
}
