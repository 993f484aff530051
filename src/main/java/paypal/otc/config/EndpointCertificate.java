package paypal.otc.config;

/**
 * RecipeJsonParser creates one of these for each OAuth2 endpoint entry.
 */
public class EndpointCertificate {
    public EndpointCertificate(String target, String url, String certificate) {
    }
}
