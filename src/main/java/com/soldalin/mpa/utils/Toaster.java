package com.soldalin.mpa.utils;

import com.soldalin.mpa.util.ToastUtil;

/**
 * Another name some screens use for {@link ToastUtil}.
 */
public class Toaster extends ToastUtil {
}
