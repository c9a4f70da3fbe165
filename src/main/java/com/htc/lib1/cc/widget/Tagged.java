package com.htc.lib1.cc.widget;

/* package */interface Tagged {
}
