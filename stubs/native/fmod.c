/* Stand-in for the FMOD core audio library: empty, so that System.loadLibrary("fmod") loads. */
