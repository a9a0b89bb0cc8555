package su.j2e.af.app.validation;

public class CodeValidator {
    /**
     * Any letter rejects the code at once; other non-digit characters are ignored. Example: "1-2"
     * is valid, "1a23" is not, "7" is not. A null code throws.
     */
    public static boolean isValid(String code) {
        final char[] chars = code.toCharArray();
        boolean result = false;
        int countNumbers = 0;
        for (char ch : chars) {
            if (Character.isLetter(ch)) { // код не должен иметь в себе буквы
                return false; // сразу возвращаем фейл
            } else if (Character.isDigit(ch)) {
                countNumbers++; // иначе считаем валидные символы
            }
        }

        if (countNumbers >= 2) { // требование как минимум две цифры в коде
            result = true;
        }

        return result;
    }
}
