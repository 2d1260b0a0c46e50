/* Stand-in for the share SDK's request type. */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
