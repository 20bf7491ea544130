// Stand-in for the Unity engine's player lifecycle callbacks, which the engine calls on the host
// activity. Not the engine: only the members that BigDActivity implements.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
