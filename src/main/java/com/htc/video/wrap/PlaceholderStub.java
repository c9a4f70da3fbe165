package com.htc.video.wrap;

/* package */ class PlaceholderStub {
}
