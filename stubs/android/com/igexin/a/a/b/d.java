package com.igexin.a.a.b;

/**
 * Stand-in for the push SDK's dispatcher, written from what com.igexin.push.e.a.a calls: c() gives
 * the one instance, a(request) hands it a finished request, d() has it go on. The request has
 * already been given its answer, and there is no push service here to pass it to, so both do nothing.
 */
public class d {

	private static final d instance = new d();

	public static d c() {
		return instance;
	}

	public void a(Object request) {
	}

	public void d() {
	}
}
