package service;

import app.di.CoreManager;

/**
 * The app's general service, registered in CoreManager at start. It declares no calls.
 */
public interface ServiceApi extends CoreManager.Core {
}
