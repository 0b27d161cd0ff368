package com.soldalin.mpa.util;

import com.soldalin.mpa.util.ToastUtil;

/**
 * Another name some screens use for {@link ToastUtil}.
 */
public class Toaster extends ToastUtil {
}
