package com.galraro.app;

/**
 * An asynchronous MetaView based data processing task.
 *
 * @see run() method.
 */
public interface MetaViewTask extends Runnable
{

  /**
   * Define the MetaView provider for this calculation.
   */
  void setMetaViewProvider(MetaViewProvider provider);


}
