// Stand-in for Facebook Audience Network (an ad service, not rebuilt here).
package com.facebook.ads;

/**
 * Carries no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
