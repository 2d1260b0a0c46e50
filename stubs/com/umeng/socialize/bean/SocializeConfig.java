/* Stand-in for the share SDK's configuration: it keeps the login handlers it is given. */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.add(handler);
	}
}
