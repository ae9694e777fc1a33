package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine can't be had here): it shows each
 * message that the SDK sends to a Unity object and keeps it in received, as "object.method(text)".
 */
public class UnityPlayer {

	public static final List<String> received = new ArrayList<String>();

	/**
	 * Messages are only recorded and printed here, while Unity delivers them to the named
	 * GameObject's method.
	 */
	public static void UnitySendMessage(String object, String method, String text) {
		String message = object + "." + method + "(" + text + ")";
		received.add(message);
		System.out.println("Unity UnitySendMessage " + message);
	}
}
