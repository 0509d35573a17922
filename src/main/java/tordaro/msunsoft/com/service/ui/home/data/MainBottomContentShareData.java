/*
 * Declares an empty final class with no fields, methods or state.
 */
package tordaro.msunsoft.com.service.ui.home.data;

public final class MainBottomContentShareData {
}
