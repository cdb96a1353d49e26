package com.dranetec.core_android_sdk.networking;

import com.dranetec.core_android_sdk.networking.http.HTNetworkRequest;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;

/**
 * Abstraction over request execution, cancellation and auth-token retrieval; NetworkManagerImpl is
 * the implementation shown.
 */
public interface NetworkManager {

  /**
   * Executes http network request
   *
   * @param networkRequest - An instance of NetworkRequest
   */
  public void execute(HTNetworkRequest<?> networkRequest);

  /**
   * cancels pending network requests based on TAG object
   *
   * @param TAG - Object
   */
  public void cancel(Object TAG);

  /**
   * returns an instance of GetAuthToken step
   */
  public PipelineStep getAuthTokenStep();
}
