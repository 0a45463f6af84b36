package com.igexin.push.e.a;

import java.io.InputStream;

/**
 * Stand-in for the push SDK's HTTP request that com.igexin.push.e.a.a runs, written from that
 * file's calls: the URL (e), a body as bytes (f_2) or as a stream (g_2) of length h, and the two
 * callbacks a subclass implements, for the answer's body and for an error.
 */
public abstract class b {

	public String e;
	public byte[] f_2;
	public InputStream g_2;
	public long h;

	public abstract void a(byte[] body);

	public abstract void a(Exception error);
}
