/* Stand-in for the FMOD Studio audio library: empty, so that System.loadLibrary("fmodstudio") loads. */
