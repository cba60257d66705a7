package com.a.a.a.a.a.c.callback;

public abstract interface AdListener2 {
	public abstract void onStart();

	public abstract void onStart(String source);

	public abstract void onStart(String packName, String source);

	public abstract void onFinish();

	public abstract void onFinish(String source);

	public abstract void onFinish(String packName, String source);

}
