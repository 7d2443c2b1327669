package briralix.lyn.accentudate.widgets.reactionpopup;

/**
 * Implemented by popup content that supplies its own layout resource.
 */
public interface IPopupContent {

    /**
     * Layout resource id of the content view
     */
    int getContentView();

}
