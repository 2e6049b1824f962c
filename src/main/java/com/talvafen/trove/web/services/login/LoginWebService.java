/*
 * Login service that adds no requests of its own; it only hands the locator to the shared base web
 * service.
 */
package com.talvafen.trove.web.services.login;

import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.services.BaseWebService;

public class LoginWebService extends BaseWebService {
	private static final String TAG = LoginWebService.class.getName();
	
	public LoginWebService(WebServiceLocator webServiceLocator) {
		super(webServiceLocator);
	}

}
