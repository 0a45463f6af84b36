package com.igexin.a.a.d;

/**
 * Stand-in for the push SDK's task base class, written from what com.igexin.push.e.a.a (an HTTP
 * task) uses of it: the constructor with an int, the flag z, and a_() (the task's work) and f()
 * (its cancel), which subclasses extend.
 */
public abstract class d {

	protected boolean z;

	public d(int type) {
	}

	public void a_() {
	}

	public void f() {
	}
}
