/*
 * EmptyRequest whose URL is the tag string given at construction; responses go to the supplied
 * callback through the superclass.
 */
package com.talletia.ucs.sdk.callback;

import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.request.api.EmptyRequest;

final class TaggedCallback extends EmptyRequest {

	private final String tag;

	final MessageSender owner;

	TaggedCallback(MessageSender messageSender, ResponseCallback callBack,
			String tag) {
		super(callBack);
		this.owner = messageSender;
		this.tag = tag;
	}

	@Override
	public final String getUrl() {
		return this.tag;
	}
}
