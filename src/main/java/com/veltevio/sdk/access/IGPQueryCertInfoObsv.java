/*
 * Callback for queryCertInfo, handed a GPQueryCertInfoResult when the query ends.
 */
package com.veltevio.sdk.access;

public interface IGPQueryCertInfoObsv
{
    void onQueryCertInfoFinish(GPQueryCertInfoResult result);
}
