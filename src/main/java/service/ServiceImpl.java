package service;

import app.di.BaseComponent;

/**
 * The implementation CoreManager creates for ServiceApi.
 */
public class ServiceImpl extends BaseComponent implements ServiceApi {
}
