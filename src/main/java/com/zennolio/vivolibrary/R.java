package com.zennolio.vivolibrary;

public final class R {
    private R() {}
}
