/*
 * Adapts a DaemonService to an RxJava OnSubscribe: each subscription to an Observable built from
 * create hands its subscriber, together with the held service, to the static
 * DaemonService.onSubscribe.
 */
package com.ixsaza.candy.daemon;

final class DaemonServiceCallback implements rx.Observable.OnSubscribe
{
  private final DaemonService service;
  
  private DaemonServiceCallback(DaemonService service)
  {
    this.service = service;
  }
  
  public static rx.Observable.OnSubscribe create(DaemonService service)
  {
    return new DaemonServiceCallback(service);
  }
  
  @Override
  public void call(Object subscriber)
  {
    DaemonService.onSubscribe(service, (rx.Subscriber)subscriber);
  }
}
