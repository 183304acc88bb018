package app.format;

import app.common.lang.text.support.errors.BadConversionException;
import app.common.lang.text.support.errors.FlagConflictException;
import app.common.lang.text.support.errors.IllegalFlagException;
import app.common.lang.text.support.errors.MissingArgumentException;
import app.common.lang.text.support.errors.MissingWidthException;
import app.common.lang.text.support.errors.PrecisionNotAllowedException;
import app.common.lang.text.support.errors.UnknownFormatException;
import app.common.lang.text.support.errors.WidthNotAllowedException;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**


 * 实现格式化<br>
 * <p>格式串的通用语法是：</p>
 * <code>%[argument_index$][flags][width][.precision]t?type</code>
 * <p>根据 type 的不同，不支持某些其他字段是可能的。各字段的意思是这样的：</p>
 * <ul>
 * <li><p><strong>[argument_index$]</strong>: 参数index在参数列表中的索引，第一个参数索引值为"1\$"，第二个参数索引值为"2\$"</p></li>
 * <li><p><strong>[flags]</strong>: 格式化输出标记（标记含义后续说明）</p></li>
 * <li><p><strong>[width]</strong>: 输出的最少字符数</p></li>
 * <li><p><strong>[.precision]</strong>: 对于类型是浮点型，表示小数点点后的位数；对于类型是字符串，表示字符串最多字符数。</p></li>
 * <li><p><strong>t</strong>: 用于日期和时间转化</p></li>
 * <li><p><strong>type</strong>: 格式化常规类型（常规类型含义后续说明）</p></li>
 * </ul>
 */
public abstract class FormatParser {

    /**
     * Shared symbols used whenever country-specific formatting is not requested or no locale is
     * set, so they are built once for all instances.
     */
    private static final DecimalFormatSymbols US_SYMBOLS = new DecimalFormatSymbols(Locale.US);

    /**
     * 本地运行环境
     */
    private Locale locale;
    /**
     * 本地运行环境符号
     */
    private DecimalFormatSymbols symbols;

    /**
     * 参数列表
     */
    private Object[] arguments;
    /**
     * 格式化字符串
     */
    private String pattern;
    /**
     * 格式化位置
     */
    private int pos;

    /**
     * 临时使用前的参数索引
     */
    private int argIndex;
    /**
     * 临时索引
     */
    private int implicitIndex;


    /**
     * 当前格式化参数字符串大小写？ 即 type
     */
    private String conversion;
    /**
     * 当前参数是否已解析
     */
    private boolean argFetched;
    /**
     * 当前参数格式化模式字符串
     */
    private String specifier;
    /**
     * 显式参数索引
     */
    private int explicitIndex;
    /**
     * 标记列表
     */
    private String flags;
    /**
     * 宽度
     */
    private int width;
    /**
     * 精度
     */
    private int precision;

    /**
     * A null locale is allowed; getSymbols then falls back to the US symbols.
     */
    protected FormatParser(Locale locale) {
        this.locale = locale;
    }

    //region I.参数模式串解析::parseSpecifier
    /**
     * 跳过直到找到不是数字的位置
     *
     * @param pattern 字符串
     * @param pos 起始检索起始地址
     * @return 首个不是数字的位置
     */
    private static int skipDigits(String pattern, int pos) {
        // No bounds check: running off the end throws IndexOutOfBoundsException, which
        // parseSpecifier turns into UnknownFormatException for an unterminated specifier.
        while (true) {
            char ch = pattern.charAt(pos);
            if (ch < '0' || ch > '9')
                return pos;
            pos++;
        }
    }
    /**
     * 跳过直到找到不是特殊标记位置
     *
     * @param pattern 字符串
     * @param pos 起始检索起始地址
     * @return 首个不是标记字符的位置
     */
    private static int skipFlags(String pattern, int pos) {
        // Also relies on charAt throwing at the end of the pattern. '0' counts as a flag here, so
        // a leading zero is never read as part of the width.
        while (true) {
            char ch = pattern.charAt(pos);
            switch (ch) {
                case '-':
                case '#':
                case '+':
                case ' ':
                case '0':
                case ',':
                case '(':
                case '<':
                    pos++;
                    break;
                default:
                    return pos;
            }

        }
    }


    /**
     * 将字符串解释为对应的基数为10的整型数据
     *
     * @param pattern 字符串
     * @param start 临时开始位置
     * @param end 当前结束位置
     * @return {start} {end}区域 的整型数据
     */
    private static Integer parseInteger(String pattern, int start, int end) {
        // Only called on runs of digits, but a run too long for an int makes valueOf throw
        // NumberFormatException, which parseSpecifier does not catch.
        return Integer.valueOf(pattern.substring(start, end));
    }

    //endregion

    //region II.内部功能函数

    /**
     * 填充字符串
     *
     * @param s 被填充串
     */
    private void appendPadding(String s) {
        // A negative width (-1, meaning none) or a string at least as wide as the width adds no
        // padding.
        for (int i = width - s.length(); i > 0; i--)
            appendChar(' ');
    }

    /**
     * 按格式化类型的大小写添加字符串
     *
     * @param s 待添加的字符串
     */
    private void appendCased(String s) {
        appendString(isUpperCaseConversion() ? s.toUpperCase() : s);
    }

    /**
     * 解析 '%' 之后的参数模式串
     *
     * @param start '%' 所在位置
     * @throws UnknownFormatException 模式串不完整
     */
    private void parseSpecifier(int start) {
        // The sub-parsers must run in this order, since each starts at the position the previous
        // one left in pos.
        pos = start + 1;
        try {
            parseArgumentIndex();
            parseFlags();
            parseWidth();
            parsePrecision();
            parseConversion();
        } catch (IndexOutOfBoundsException e) {
            // Any read past the end of the pattern, or a '.' with no digits, is reported with the
            // text from '%' to the end.
            throw new UnknownFormatException(pattern.substring(start));
        }
    }

    /**
     * 解析参数索引
     */
    private void parseArgumentIndex() {
        int tPos = pos;
        pos = skipDigits(pattern, pos);
        // Digits followed by '$' are an argument index, as in "%2$s" giving 2. Otherwise they are
        // left for parseWidth to read, which is why pos is restored.
        if (pos > tPos && pattern.charAt(pos) == '$') {
            explicitIndex = parseInteger(pattern, tPos, pos++);
        } else {
            // 重置到有效位置
            explicitIndex = -1;
            // Restores pos so digits not followed by '$' are read again as the width.
            pos = tPos;
        }
    }

    /**
     * 解析指定字符
     */
    private void parseFlags() {
        int tPos = pos;
        pos = skipFlags(pattern, pos);
        if (pos > tPos) {
            flags = pattern.substring(tPos, pos);
        } else {
            flags = "";
        }
    }


    /**
     * 解析格式模式串的第一个宽度格式化字符串<br>
     * [width]: 输出的最少字符数
     */
    private void parseWidth() {
        int tPos = pos;
        pos = skipDigits(pattern, pos);
        if (pos > tPos) {
            width = parseInteger(pattern, tPos, pos);
        } else {
            width = -1;
        }
    }

    /**
     * 解析格式模式串的第二个精度格式化字符串<br>
     * [.precision]: 对于类型是浮点型，表示小数点点后的位数；对于类型是字符串，表示字符串最多字符数
     */
    private void parsePrecision() {
        // A '.' must be followed by at least one digit. A bare '.' is reported as an incomplete
        // specifier through the IndexOutOfBoundsException path.
        if (pattern.charAt(pos) == '.') {
            pos++;
            int tPos = pos;
            pos = skipDigits(pattern, pos);
            if (pos > tPos) {
                precision = parseInteger(pattern, tPos, pos);
                return;
            }
            throw new IndexOutOfBoundsException();
        } else {
            precision = -1;
        }
    }

    /**
     * 解析格式模式串大小写？格式化字符串<br>
     * [t?]: 格式化特殊标记 即 （?）：＞t  小写； ＞ T 大写
     */
    private void parseConversion() {
        char ch = pattern.charAt(pos);
        // A 't' or 'T' prefix takes the next character as well, so "tY" is stored as a
        // two-character conversion; all others are one character.
        pos = (ch == 'T' || ch == 't') ? pos + 2 : pos + 1;
        conversion = pattern.substring(pos - ((ch == 'T' || ch == 't') ? 2 : 1), pos);
    }

    /**
     * 获取格式化类型的首字符
     *
     * @return conversion[0]
     */
    private char getConversionChar() {
        return conversion.charAt(0);
    }
    //endregion

    private void resolveArgument() {
        // The '<' flag keeps argIndex from the previous specifier, so the same argument is reused
        // and implicitIndex does not advance.
        if (flags.indexOf('<') < 0) {
            // Explicit indices do not advance implicitIndex: after "%2$s %s" the second specifier
            // still takes argument 1.
            argIndex = (explicitIndex != -1) ? explicitIndex : ++implicitIndex;
        }
        // Indices are 1-based; 0 can come from "%0$", or from '<' used before any argument has
        // been taken.
        if (arguments == null || argIndex == 0 || argIndex > arguments.length) {
            throw new MissingArgumentException(specifier);
        }
    }

    /**
     * Locale symbols are built lazily on first request and cached for this instance.
     */
    public DecimalFormatSymbols getSymbols(boolean useCountry) {
        if (!useCountry || locale == null) return US_SYMBOLS;

        if (this.symbols == null) this.symbols = new DecimalFormatSymbols(locale);

        return this.symbols;
    }

    //region V.抽象声明内部函数接口函数

    /**
     * 以当前位置添加字符
     *
     * @param c 待添加字符
     */
    public abstract void appendChar(char c);

    /**
     * 以当前位置添加字符串
     *
     * @param str 待添加字符串
     */
    public abstract void appendString(String str);

    /**
     * 创建子串并添加
     *
     * @param pattern 被创建父串
     * @param start   开始位置
     * @param end     结束位置
     */
    public abstract void appendSubstring(String pattern, int start, int end);
    //endregion

    //region VI.分发入口函数
    public void format(String pattern, Object[] args) {
        // Per-call state is reset so one instance can format several patterns in turn.
        this.pattern = pattern;
        this.arguments = args;
        this.argIndex = 0;
        this.implicitIndex = 0;
        this.pos = 0;
        int explicitPos;
        while ((explicitPos = pattern.indexOf('%', pos)) >= 0) {
            // Copies the literal text before '%' unchanged.
            appendSubstring(pattern, pos, explicitPos);
            parseSpecifier(explicitPos);
            // Must be cleared before apply so each specifier resolves its own argument on first
            // getArgument call.
            argFetched = false;
            // The full specifier text, used in error messages for a missing argument or width.
            specifier = pattern.substring(explicitPos, pos);
            Conversion conversion = Conversion.find(this.conversion);
            if (conversion != null) conversion.apply(this);else throw new UnknownFormatException(this.conversion);
        }
        appendSubstring(pattern, pos, pattern.length());
    }
    //endregion

    //region VII.由具体逻辑决定的函数

    /**
     * 为 true 时字符串转换不再输出参数
     *
     * @return true 跳过字符串转换的默认输出
     */
    public abstract boolean isFormattable();
    //endregion

    //region VIII.协议相关base函数

    /**
     * 获取宽度
     *
     * @return 宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * Appends the supplied string in compliance with the formatting
     * specifications. Any necessary padding or precision constraints are
     * applied.
     *
     * @param str the string to be inserted.
     */
    public void appendTruncated(String str) {
        // Precision caps the length, e.g. "hello" with precision 2 gives "he"; padding is then
        // applied to the truncated text.
        appendJustified(precision == -1 || precision >= str.length() ?
                str :
                str.substring(0, precision));
    }

    /**
     * 是否标记包含指定字符
     *
     * @param flag 指定字符
     * @return true 包含; false 不包含
     */
    public boolean hasFlag(char flag) {
        return flags.indexOf(flag) >= 0;
    }

    /**
     * 获取精度
     *
     * @return 精度
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * 检查是否不包含指定字符
     *
     * @param flag 指定字符
     */
    public void checkNoFlag(char flag) {
        if (hasFlag(flag)) throw new IllegalFlagException(flags, getConversionChar());
    }

    /**
     * 添加指定字符串
     *
     * @param str 指定字符串
     */
    public void appendJustified(String str) {
        // The '-' flag left-justifies by padding after the text; otherwise padding goes before it.
        if (hasFlag('-')) {
            appendCased(str);
            appendPadding(str);
        } else {
            appendPadding(str);
            appendCased(str);
        }
    }

    /**
     * 获取精度，未指定时为 6
     *
     * @return 精度
     */
    public int getPrecisionOrDefault() {
        // Six digits is used when no precision was given (-1).
        return (precision >= 0) ? precision : 6;
    }

    /**
     * 获取条件环境
     *
     * @return 条件环境
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * 返回 由于选择的格式化参数 非法异常
     *
     * @return 选择的格式化参数 非法异常
     */
    public BadConversionException badConversion() {
        // Fetches the argument, so this must not be used when the argument is null.
        return new BadConversionException(getConversionChar(), getArgument().getClass());
    }


    /**
     * 判断一个选择的格式化字符是否是大写
     *
     * @return true 选择的格式化字符是大写; false 选择的格式化字符是小写
     */
    public boolean isUpperCaseConversion() {
        // Decided by the first character, so for "Tx" the 'T' selects upper case.
        return Character.isUpperCase(getConversionChar());
    }

    /**
     * 获取当前被处理参数
     *
     * @return 当前被处理参数
     */
    public Object getArgument() {
        // The argument is resolved once per specifier; later calls reuse argIndex so implicitIndex
        // is not advanced twice.
        if (!argFetched) {
            resolveArgument();
            argFetched = true;
        }
        return arguments[argIndex - 1];
    }

    /**
     * 确保精度不允许存在
     *
     * @throws PrecisionNotAllowedException 精度存在异常
     */
    public void checkPrecisionAbsent() {
        if (precision != -1) {
            throw new PrecisionNotAllowedException(precision);
        }
    }

    /**
     * 确保宽度不允许存在
     *
     * @throws WidthNotAllowedException 宽度存在异常
     */
    public void checkWidthAbsent() {
        if (width != -1) {
            throw new WidthNotAllowedException(width);
        }
    }

    /**
     * 检查是否要求宽度存在
     *
     * @throws MissingWidthException 宽度丢失异常
     */
    public void checkWidthRequired() {
        // '-' and '0' only make sense with a width to pad to.
        if ((hasFlag('-') || hasFlag('0')) && width == -1) {
            throw new MissingWidthException(specifier);
        }
    }

    /**
     * 检查是否存在标记冲突
     *
     * @throws FlagConflictException 标记冲突异常
     */
    public void checkFlagConflict() {
        // '+' with ' ' and '-' with '0' are rejected as contradictory.
        if ((hasFlag('+') && hasFlag(' ')) ||
                (hasFlag('-') && hasFlag('0'))) {
            throw new FlagConflictException(flags);
        }
    }
    //endregion
}
