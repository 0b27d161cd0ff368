// Stand-in for the Meizu push SDK: delivers nothing.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
