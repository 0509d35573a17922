/*
 * Subclasses GenericFileProvider, adding and overriding nothing, so it behaves identically.
 */
package tordaro.msunsoft.com.service.Utils;

import com.netease.nim.uikit.common.media.picker.model.GenericFileProvider;

public class MGenericFileProvider extends GenericFileProvider {
}
