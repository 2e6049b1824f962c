/*
 * Exposes the app's shared data-access and web-service components.
 */
package com.talvafen.trove.appstart;

import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;

public interface ComponentProvider {
    DataAccessManager getDataComponent();
    WebServiceLocator getWebComponent();
}
