/*
 * Builds the server URLs as string constants: each endpoint is a PHP script name appended to the
 * functions directory, which is itself appended to the base URL.
 */
package briralix.lyn.accentudate.data.source.remote;

public class ApiUrls {

    public static final String BASE_URL = "https://api.example/";
    /**
     * Package-private, so only code in this package can use the functions prefix directly.
     */
    static final String BASE_API_URL = BASE_URL + "functions/";

    public static final String ENDPOINT_MIXERS = BASE_API_URL + "mixers_functions.php";
    public static final String ENDPOINT_DATING = BASE_API_URL + "dating_function.php";
    public static final String ENDPOINT_SOCIAL = BASE_API_URL + "social_functions.php";
    public static final String ENDPOINT_PROFILE = BASE_API_URL + "profile_functions.php";
    public static final String ENDPOINT_REGISTER = BASE_API_URL + "register_functions.php";

}
