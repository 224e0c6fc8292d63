/*
 * Builds the source text of a script library registered under the name "Math" and stores it as
 * this object's library string. The constructor appends each script line to one buffer, followed
 * by the platform line separator, then converts the buffer to a string at the end. In the script,
 * most functions come as a macro for float or int arguments that forwards to a SYSTEM_PROCESS_FPU_
 * call. Many also have a varfloat or varint overload written out in the script itself. Those
 * overloads share one pattern: save the precision with getdigit(), raise it with digit() while
 * iterating until the result stops changing, then restore it before returning.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「Math」に相当するクラスです。
 * </p>
 *
 */
public class MathProcessLibrary extends ProcessLibrary {


	/**
	 * インスタンスを初期化します。
	 */
	public MathProcessLibrary() {

		// The library is identified by this name; the script text built below becomes its body
		// through the library field set at the end of the constructor.
		this.name = "Math";

		// One buffer collects the whole script, so append order is the order the functions appear
		// in the generated source.
		StringBuffer libBuffer = new StringBuffer();

		// Every script line is followed by this separator, so the generated text uses the host
		// platform's line endings; dropping one of the ln appends would join two script lines into
		// one.
		String ln = System.getProperty("line.separator");

		// ライブラリの実体を定義：

		libBuffer.append("// ====================================================================================================");
		libBuffer.append(ln);
		libBuffer.append("// VCSSL Math API Library");
		libBuffer.append(ln);
		libBuffer.append("// ----------------------------------------------------------------------------------------------------");
		libBuffer.append(ln);
		libBuffer.append("// VERSION: For VCSSL 3.3 or later.");
		libBuffer.append(ln);
		libBuffer.append("// ENGINE: For SAMPLEWORKS R3620 or later.");
		libBuffer.append(ln);
		libBuffer.append("// ====================================================================================================");
		libBuffer.append(ln);
		// PI and E are plain float constants for scripts; the varfloat functions below do not use
		// them and compute pi at the working precision through pi() instead.
		libBuffer.append("const float PI = 3.141592653589793 ;");
		libBuffer.append(ln);
		libBuffer.append("const float E = 2.718281828459045 ;");
		libBuffer.append(ln);
		libBuffer.append("/*");
		libBuffer.append(ln);
		libBuffer.append(" * float値が NaN かどうか判定します。");
		libBuffer.append(ln);
		libBuffer.append(" *");
		libBuffer.append(ln);
		libBuffer.append(" * @param arg 判定対象の値。");
		libBuffer.append(ln);
		libBuffer.append(" * @return (bool) NaN であれば true 、そうでなければ false 。");
		libBuffer.append(ln);
		libBuffer.append(" */");
		libBuffer.append(ln);
		libBuffer.append("macro nan( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_nanF( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("/*");
		libBuffer.append(ln);
		libBuffer.append(" * float値が Inf かどうか判定します。");
		libBuffer.append(ln);
		libBuffer.append(" *");
		libBuffer.append(ln);
		libBuffer.append(" * @param arg 判定対象の値。");
		libBuffer.append(ln);
		libBuffer.append(" * @return (bool) Inf であれば true 、そうでなければ false 。");
		libBuffer.append(ln);
		libBuffer.append(" */");
		libBuffer.append(ln);
		libBuffer.append("macro inf( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_infF( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// bin, oct and hex take an int and only forward it to their system calls; like the other
		// macros they contain no script logic of their own.
		libBuffer.append("macro bin( int number ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_binary( number );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("macro oct( int number ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_octal( number );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("macro hex( int number ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_hex( number );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("/*");
		libBuffer.append(ln);
		libBuffer.append(" * int値に対して、ビットごとのAND（論理積）演算を計算します。");
		libBuffer.append(ln);
		libBuffer.append(" *");
		libBuffer.append(ln);
		libBuffer.append(" * @param number1 演算対象の値");
		libBuffer.append(ln);
		libBuffer.append(" * @param number2 演算対象の値");
		libBuffer.append(ln);
		libBuffer.append(" * @param (int) 計算結果の値");
		libBuffer.append(ln);
		libBuffer.append(" */");
		libBuffer.append(ln);
		libBuffer.append("macro and( int number1, int number2 ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_and( number1, number2 );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("/*");
		libBuffer.append(ln);
		libBuffer.append(" * int値に対して、ビットごとのOR（論理和）演算を計算します。");
		libBuffer.append(ln);
		libBuffer.append(" *");
		libBuffer.append(ln);
		libBuffer.append(" * @param number1 演算対象の値");
		libBuffer.append(ln);
		libBuffer.append(" * @param number2 演算対象の値");
		libBuffer.append(ln);
		libBuffer.append(" * @param (int) 計算結果の値");
		libBuffer.append(ln);
		libBuffer.append(" */");
		libBuffer.append(ln);
		libBuffer.append("macro or( int number1, int number2 ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_or( number1, number2 );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("/*");
		libBuffer.append(ln);
		libBuffer.append(" * int値に対して、ビットごとのXOR（排他的論理和）演算を計算します。");
		libBuffer.append(ln);
		libBuffer.append(" *");
		libBuffer.append(ln);
		libBuffer.append(" * @param number1 演算対象の値");
		libBuffer.append(ln);
		libBuffer.append(" * @param number2 演算対象の値");
		libBuffer.append(ln);
		libBuffer.append(" * @param (int) 計算結果の値");
		libBuffer.append(ln);
		libBuffer.append(" */");
		libBuffer.append(ln);
		libBuffer.append("macro xor( int number1, int number2 ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_xor( number1, number2 );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// random and rand are two names for the same system call, so both give the same kind of
		// result and either can be changed only by editing both bodies.
		libBuffer.append("macro random(){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_rand();");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("macro rand(){");
		libBuffer.append(ln);
        libBuffer.append("  return SYSTEM_PROCESS_FPU_rand();");
        libBuffer.append(ln);
        libBuffer.append("}");
        libBuffer.append(ln);

        // exp
        libBuffer.append("macro exp( float arg ){");
        libBuffer.append(ln);
        libBuffer.append("  return SYSTEM_PROCESS_FPU_exp( arg );");
        libBuffer.append(ln);
        libBuffer.append("}");
        libBuffer.append(ln);
		// varfloat exp sums the Taylor series 1 + x + x^2/2! + ... with powor holding x^i and
		// factorial holding i!, each updated from the previous step rather than recomputed.
		libBuffer.append("varfloat exp( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		// The second digit() call replaces the first one for low precisions: with digitStock 10
		// the precision goes to 13.4 and then to 14, while with digitStock 20 it stays at 26.8.
		// The same two-step rule recurs in most functions below.
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = -500.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat powor = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat term;");
		libBuffer.append(ln);
		libBuffer.append("  varint factorial = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varint i = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varint fac;");
		libBuffer.append(ln);
		// The loop ends only when adding a term leaves value unchanged at the raised precision;
		// value_stock starts at -500 so the first comparison always differs. For x = 1 the partial
		// sums run 1, 2, 2.5, 2.6667, 2.7083 and so on.
		libBuffer.append("  while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("    powor = powor * arg;");
		libBuffer.append(ln);
		libBuffer.append("    factorial = factorial * i;");
		libBuffer.append(ln);
		libBuffer.append("    term = powor / factorial;");
		libBuffer.append(ln);
		libBuffer.append("    value += term;");
		libBuffer.append(ln);
		libBuffer.append("    i++;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// Precision is restored before the final addition, so the last arithmetic on value happens
		// at the caller's digit setting rather than the raised one.
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// pow
		libBuffer.append("macro pow( float arg1, float arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_pow( arg1, arg2 );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// pow with a varint exponent multiplies arg1 by itself; exponents 0 and 1 return at once,
		// before getdigit() is called, so those returns need no precision restore.
		libBuffer.append("varfloat pow( varfloat arg1, varint arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value;");
		libBuffer.append(ln);
		libBuffer.append("  if( arg2 == 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = 1vf;");
		libBuffer.append(ln);
		libBuffer.append("    return value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( arg2 == 1vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = arg1;");
		libBuffer.append(ln);
		libBuffer.append("    return value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		// The working precision grows with the magnitude of the exponent's order as well as the
		// caller's digit count, then the two-step low-precision rule below can replace it.
		libBuffer.append("  digit( (int)( ( digitStock + abs( order( (varfloat)arg2 ) ) )* 2.1vf )  );");
		libBuffer.append(ln);
		libBuffer.append("  boolean plus = true;");
		libBuffer.append(ln);
		libBuffer.append("  if( arg2 < 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    plus = false;");
		libBuffer.append(ln);
		// The sign is stripped before n is computed, so the loop count always uses the exponent's
		// absolute value.
		libBuffer.append("    arg2 = -arg2;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// value starts at arg1 and is multiplied n = arg2-1 more times: for arg1 = 2, arg2 = 3 the
		// loop runs twice, giving 4 and then 8.
		libBuffer.append("  varint n = arg2-1v;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat p = arg1;");
		libBuffer.append(ln);
		libBuffer.append("  value = arg1;");
		libBuffer.append(ln);
		libBuffer.append("  for( varint i=0v; i<n; i++ ){");
		libBuffer.append(ln);
		libBuffer.append("    value = value * p;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// A negative exponent is handled by taking the reciprocal of the positive power, so 2 to
		// the power -3 becomes 1/8 = 0.125.
		libBuffer.append("  if( !plus ){");
		libBuffer.append(ln);
		libBuffer.append("    value = 1.0vf / value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// pow
		libBuffer.append("varfloat pow( varfloat arg1, varfloat arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value;");
		libBuffer.append(ln);
		libBuffer.append("  if( arg2 == 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = 1vf;");
		libBuffer.append(ln);
		libBuffer.append("    return value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( arg2 == 1vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = arg1;");
		libBuffer.append(ln);
		libBuffer.append("    return value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// The three shortcuts return before any digit() change, so they skip the precision raise
		// and the restore at the end.
		libBuffer.append("  if( arg2 == 2vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = arg1*arg1;");
		libBuffer.append(ln);
		libBuffer.append("    return value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  boolean plus = true;");
		libBuffer.append(ln);
		libBuffer.append("  if( arg2 < 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    plus = false;");
		libBuffer.append(ln);
		libBuffer.append("    arg2 = -arg2;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// arg2 % 1 is zero only for whole exponents; for 3.0 integerPowor is true and the work
		// passes to the varint pow overload. For 1.5 the remainder 0.5 sends it down the other
		// paths.
		libBuffer.append("  varfloat mod = arg2 % 1vf;");
		libBuffer.append(ln);
		libBuffer.append("  boolean integerPowor = ( mod == 0vf );");
		libBuffer.append(ln);
		libBuffer.append("  if( integerPowor ){");
		libBuffer.append(ln);
		libBuffer.append("    digit(  (int)( (digitStock+abs( order(arg2) ))* 1.2vf )  );");
		libBuffer.append(ln);
		libBuffer.append("    if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("      digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("    varint intarg2 = arg2;");
		libBuffer.append(ln);
		libBuffer.append("    value = pow( arg1, intarg2 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// root records whether the block below produced value by Newton iteration on value^p -
		// arg1, so the exp/ln path after it is skipped in that case.
		libBuffer.append("  boolean root = false;");
		libBuffer.append(ln);
		libBuffer.append("  if( !integerPowor && arg2 < 1vf ){");
		libBuffer.append(ln);
		libBuffer.append("    varfloat one = 1vf;");
		libBuffer.append(ln);
		libBuffer.append("    varfloat rootinv;");
		libBuffer.append(ln);
		libBuffer.append("    for( varint i=2v; i<=10v; i++ ){");
		libBuffer.append(ln);
		libBuffer.append("      rootinv = one / arg2;");
		libBuffer.append(ln);
		libBuffer.append("      if( arg2 == rootinv ){");
		libBuffer.append(ln);
		libBuffer.append("        digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("        if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("          digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("        }");
		libBuffer.append(ln);
		libBuffer.append("        value = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("        varint p = arg2;");
		libBuffer.append(ln);
		libBuffer.append("        varint p_m1;");
		libBuffer.append(ln);
		libBuffer.append("        varfloat value_stock = 2.0vf;");
		libBuffer.append(ln);
		libBuffer.append("        varfloat inv = 0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("        varfloat m;");
		libBuffer.append(ln);
		libBuffer.append("        varfloat c;");
		libBuffer.append(ln);
		// Each step is one Newton update, value -= (value^p - arg1) / (p * value^(p-1)), using the
		// varint pow for both powers and repeating until value stops changing.
		libBuffer.append("        while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("          value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("          c = pow( value, p ) - arg1;");
		libBuffer.append(ln);
		libBuffer.append("          p_m1 = p-1v;");
		libBuffer.append(ln);
		libBuffer.append("          m = p * pow( value, p_m1 );");
		libBuffer.append(ln);
		libBuffer.append("          value -=  c / m;");
		libBuffer.append(ln);
		libBuffer.append("        }");
		libBuffer.append(ln);
		libBuffer.append("        root = true;");
		libBuffer.append(ln);
		libBuffer.append("        break;");
		libBuffer.append(ln);
		libBuffer.append("      }");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// Fractional exponents not handled above go through exp and ln: pow(2.0, 1.5) computes
		// exp(1.5 * ln 2) = exp(1.0397), about 2.828, and pow(4, 0.5) gives exp(0.6931) = 2.
		libBuffer.append("  if( !integerPowor && !root ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock * 2.1 );");
		libBuffer.append(ln);
		libBuffer.append("    if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("      digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("    varfloat buff = arg2 * ln( arg1 );");
		libBuffer.append(ln);
		libBuffer.append("    value = exp( buff );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// The reciprocal is taken at doubled precision because the positive power was computed
		// first; for arg2 = -0.5 and arg1 = 4 the result is 1/2 = 0.5.
		libBuffer.append("  if( !plus ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock * 2.1  );");
		libBuffer.append(ln);
		libBuffer.append("    value = 1.0vf / value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// pow
		libBuffer.append("varfloat pow( varint arg1, varfloat arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  varfloat vfarg = (varfloat)arg1;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = pow( vfarg, arg2 );");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// ln
		libBuffer.append("macro ln( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_ln( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// ln on a varfloat is a macro for log, so both names run the same series code below.
		libBuffer.append("macro ln( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return log( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// log
		libBuffer.append("macro log( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_ln( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// log of exactly 1 returns 0 at once, before the precision is changed. Other inputs take
		// one of two branches depending on whether arg is above or below 1.
		libBuffer.append("varfloat log( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  if( 1vf == arg ){");
		libBuffer.append(ln);
		libBuffer.append("    return 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock;");
		libBuffer.append(ln);
		// For arg above 1, the first loop counts how many times 1 must be multiplied by 10 to
		// reach arg. For 250 it passes 10, 100, 1000 and stops with order 3. Dividing order by the
		// constant gives the starting guess for the iteration, about 6.908 here.
		libBuffer.append("  if( 1.0vf < arg ){");
		libBuffer.append(ln);
		libBuffer.append("    varint order = 0v;");
		libBuffer.append(ln);
		libBuffer.append("    varfloat vf = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("    while( vf < arg ){");
		libBuffer.append(ln);
		libBuffer.append("      order += 1v;");
		libBuffer.append(ln);
		libBuffer.append("      vf *= 10.0vf;");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("    value = order / 0.434294482vf;");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("    varfloat buff;");
		libBuffer.append(ln);
		libBuffer.append("    varfloat term;");
		libBuffer.append(ln);
		libBuffer.append("    while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("      value_stock = value;");
		libBuffer.append(ln);
		// This is Newton's step for exp(value) = arg written as value + arg/exp(value) - 1. From
		// 6.908 for arg 250 it moves to about 6.158, then on toward ln 250, about 5.521, until
		// value repeats.
		libBuffer.append("      value = (arg/exp( value )) + value - 1vf;");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// For arg below 1, the branch sums 2 * sum of in^(2i+1)/(2i+1) with in = (arg-1)/(arg+1).
		// For arg = 0.5, in = -1/3, the first terms are -0.3333 and -0.0123, and doubling the
		// converged sum gives about -0.693.
		libBuffer.append("  if( arg < 1vf ){");
		libBuffer.append(ln);
		libBuffer.append("    varfloat term;");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("    value = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("    varfloat in = (arg-1.0vf) / (arg+1.0vf);");
		libBuffer.append(ln);
		libBuffer.append("    varint buff;");
		libBuffer.append(ln);
		libBuffer.append("    varint i = 0v;");
		libBuffer.append(ln);
		libBuffer.append("    while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("      value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("      buff = 2.0vf * i + 1.0vf;");
		libBuffer.append(ln);
		// The ** operator raises in to the odd power buff directly each pass, so no running power
		// is carried between iterations as in exp.
		libBuffer.append("      term = ( in**buff ) / (varfloat)buff;");
		libBuffer.append(ln);
		libBuffer.append("      value += term;");
		libBuffer.append(ln);
		libBuffer.append("      i++;");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("    value = value * 2vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// log10
		libBuffer.append("macro log10( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_log10( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// log10 scales arg into the range up to 1 by the decade count, then adds the count back:
		// 250 gives order 3 and arg 0.25. ln(0.25)/ln(10) is about -0.602, and adding 3 yields
		// about 2.398.
		libBuffer.append("varfloat log10( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 2.2 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varint order = 0v;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat vf = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  while( vf < arg ){");
		libBuffer.append(ln);
		libBuffer.append("    order += 1v;");
		libBuffer.append(ln);
		libBuffer.append("    vf *= 10.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  arg = arg / vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = ln( arg ) / ln( 10.0vf );");
		libBuffer.append(ln);
		libBuffer.append("  value += order;");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// sqrt
		libBuffer.append("macro sqrt( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_sqrt( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// sqrt on a varfloat returns 0 for negative input, and restores the caller's precision
		// before that early return, as every return after a digit() change must.
		libBuffer.append("varfloat sqrt( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if(arg<0vf){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("    return 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = 2.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat inv = 0.5vf;");
		libBuffer.append(ln);
		// Each pass averages value and arg/value (Heron's method): for arg 2 the values go 1, 1.5,
		// 1.41667, 1.414216, and so on, stopping once a pass leaves value unchanged.
		libBuffer.append("  while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("    value += arg/value;");
		libBuffer.append(ln);
		libBuffer.append("    value *= inv;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// root
		libBuffer.append("macro root( float arg, int rootPower ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_root( arg, rootPower );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// root finds the p-th root by Newton iteration on value^p - arg starting at 1. For arg 8
		// and p 3 the first step gives 1 - (1-8)/3 = 3.333, and later steps approach 2. Negative
		// arg returns 0 after restoring the precision.
		libBuffer.append("varfloat root( varfloat arg, varint p ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if(arg<0vf){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("    return 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = 2.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat inv = 0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat m;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat c;");
		libBuffer.append(ln);
		libBuffer.append("  while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("    c = ( value**p - arg );");
		libBuffer.append(ln);
		libBuffer.append("    m = p*( value**(p-1v) );");
		libBuffer.append(ln);
		libBuffer.append("    value -=  c / m;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("varfloat root( varfloat arg, varfloat vfp ){");
		libBuffer.append(ln);
		// The varfloat root count is converted to varint first, so the iteration below is the same
		// as in the varint overload and works with a whole-number count.
		libBuffer.append("  varint p = vfp;");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if(arg<0vf){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("    return 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = 2.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat inv = 0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat m;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat c;");
		libBuffer.append(ln);
		libBuffer.append("  while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("    c = ( value**p - arg );");
		libBuffer.append(ln);
		libBuffer.append("    m = p*( value**(p-1v) );");
		libBuffer.append(ln);
		libBuffer.append("    value -=  c / m;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// abs
		libBuffer.append("macro abs( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_abs( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("macro abs( int arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_abs( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// The varfloat and varint abs overloads negate only values below zero; zero and positive
		// values are returned as they are.
		libBuffer.append("varfloat abs( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  if( arg < 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    return -arg;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return arg;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("varint abs( varint arg ){");
		libBuffer.append(ln);
		libBuffer.append("  if( arg < 0v ){");
		libBuffer.append(ln);
		libBuffer.append("    return -arg;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return arg;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// max
		libBuffer.append("macro max( float arg1, float arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_max( arg1, arg2 );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("macro max( int arg1, int arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_max( arg1, arg2 );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// max returns arg2 only when arg1 is strictly smaller, so equal arguments give arg1. min
		// returns arg1 only when strictly smaller, so equal arguments give arg2.
		libBuffer.append("varfloat max( varfloat arg1, varfloat arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  if( arg1 < arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("    return arg2;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return arg1;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("varint max( varint arg1, varint arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  if( arg1 < arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("    return arg2;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return arg1;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// min
		libBuffer.append("macro min( float arg1, float arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_min( arg1, arg2 );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("macro min( int arg1, int arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_min( arg1, arg2 );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("varfloat min( varfloat arg1, varfloat arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  if( arg1 < arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("    return arg1;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return arg2;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("varint min( varint arg1, varint arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("  if( arg1 < arg2 ){");
		libBuffer.append(ln);
		libBuffer.append("    return arg1;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return arg2;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// fac
		libBuffer.append("float fac( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int intArgFloor = arg;");
		libBuffer.append(ln);
		libBuffer.append("  int intArgCeil = arg+1;");
		libBuffer.append(ln);
		libBuffer.append("  int intArg = intArgFloor;");
		libBuffer.append(ln);
		libBuffer.append("  if( SYSTEM_PROCESS_FPU_abs(intArgCeil-arg) < SYSTEM_PROCESS_FPU_abs(intArgFloor-arg) ){");
		libBuffer.append(ln);
		libBuffer.append("    intArg = intArgCeil;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_fac( intArg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("macro fac( int arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_fac( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// The varint factorial starts from arg and multiplies by every integer from arg-1 down to
		// 2. For 5 that gives 5*4*3*2 = 120. Any arg of 0 or below returns 1, and arg 1 returns 1
		// because the loop does not run.
		libBuffer.append("varint fac( varint arg ){");
		libBuffer.append(ln);
		libBuffer.append("  varint value = arg;");
		libBuffer.append(ln);
		libBuffer.append("  if( arg <= 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = 1v;");
		libBuffer.append(ln);
		libBuffer.append("    return 1v;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  for( varint i=arg-1v; 1v<i; i-- ){");
		libBuffer.append(ln);
		libBuffer.append("    value = value * i;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// The varfloat factorial uses the same nearest-integer choice as the float version, then
		// calls the varint overload and returns that result as a varfloat.
		libBuffer.append("varfloat fac( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  varint intArgFloor = arg;");
		libBuffer.append(ln);
		libBuffer.append("  varint intArgCeil = arg+1v;");
		libBuffer.append(ln);
		libBuffer.append("  varint intArg = intArgFloor;");
		libBuffer.append(ln);
		libBuffer.append("  if( abs(intArgCeil-arg) < abs(intArgFloor-arg) ){");
		libBuffer.append(ln);
		libBuffer.append("    intArg = intArgCeil;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = fac( intArg );");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// sin
		libBuffer.append("macro sin( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_sin( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// varfloat sin sets its precision and pi first, reduces the angle to the range 0 to pi/2
		// while tracking sign flips, then sums the Taylor series there.
		libBuffer.append("varfloat sin( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  boolean minus = false;");
		libBuffer.append(ln);
		libBuffer.append("  boolean globalMinus = false;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat pi = pi();");
		libBuffer.append(ln);
		libBuffer.append("  varfloat shiftN = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat shiftN_stock = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  int argOrder;");
		libBuffer.append(ln);
		// The precision depends on how many multiples of pi arg spans, and pi itself depends on
		// the precision. The loop therefore recomputes pi and the precision until shiftN =
		// |arg/pi| stops changing. With digitStock 20, order 0 gives digit 26.8 and order 1 gives
		// 36.8.
		libBuffer.append("  while( shiftN != shiftN_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    shiftN_stock = shiftN;");
		libBuffer.append(ln);
		libBuffer.append("    pi = pi();");
		libBuffer.append(ln);
		libBuffer.append("    shiftN = abs( arg / pi );");
		libBuffer.append(ln);
		libBuffer.append("    argOrder = max( (int)(order( shiftN )), (int)0vf );");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock * 1.34 + 10*argOrder );");
		libBuffer.append(ln);
		libBuffer.append("    if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("      digit( digitStock + 4 + 10*argOrder );");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// Negative angles are mirrored because sin(-x) = -sin(x); the flag globalMinus restores
		// the sign after the series.
		libBuffer.append("  if( arg < 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    globalMinus = true;");
		libBuffer.append(ln);
		libBuffer.append("    arg = -arg;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( 2vf*pi <= arg ){");
		libBuffer.append(ln);
		libBuffer.append("    arg = arg % ( 2vf*pi );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// An angle in [pi, 2pi) is shifted down by pi with the sign flipped. An angle in (pi/2,
		// pi) is reflected to pi-arg, which keeps the sine. For arg 4: 4 - pi = 0.858, sin(0.858)
		// is about 0.757, and the result is -0.757.
		libBuffer.append("  if( pi <= arg ){");
		libBuffer.append(ln);
		libBuffer.append("    minus = true;");
		libBuffer.append(ln);
		libBuffer.append("    arg -= pi;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( pi/2vf < arg && arg < pi ){");
		libBuffer.append(ln);
		libBuffer.append("      arg = pi-arg;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = arg;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = -500.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat term;");
		libBuffer.append(ln);
		libBuffer.append("  varint i = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varint factorial = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat powor = arg;");
		libBuffer.append(ln);
		libBuffer.append("  varint sgn = 1v;");
		libBuffer.append(ln);
		// powor steps x, x^3, x^5 and factorial steps 1, 3!, 5! by multiplying by 2i(2i+1). sgn
		// alternates, so the first added term is -x^3/6. Summing stops when a term no longer
		// changes value.
		libBuffer.append("  while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("    powor = powor * arg * arg;");
		libBuffer.append(ln);
		libBuffer.append("    factorial = factorial * 2vf*i * ( 2vf*i + 1vf );");
		libBuffer.append(ln);
		libBuffer.append("    sgn = sgn * -1vf;");
		libBuffer.append(ln);
		libBuffer.append("    term = ( sgn * powor ) / factorial;");
		libBuffer.append(ln);
		libBuffer.append("    value += term;");
		libBuffer.append(ln);
		libBuffer.append("    i++;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		// The two sign flags are applied independently, so a negative input whose reduced angle
		// also fell in [pi, 2pi) ends up positive.
		libBuffer.append("\tif( globalMinus ){");
		libBuffer.append(ln);
		libBuffer.append("    value = -value;");
		libBuffer.append(ln);
		libBuffer.append("\t}");
		libBuffer.append(ln);
		libBuffer.append("  if( minus ){");
		libBuffer.append(ln);
		libBuffer.append("    value = -value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// cos
		libBuffer.append("macro cos( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_cos( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// varfloat cos uses the same precision loop and reduction as sin, but drops a negative
		// sign outright because cos(-x) = cos(x).
		libBuffer.append("varfloat cos( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  boolean minus = false;");
		libBuffer.append(ln);
		libBuffer.append("  boolean globalMinus = false;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat pi = pi();");
		libBuffer.append(ln);
		libBuffer.append("  varfloat shiftN = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat shiftN_stock = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  int argOrder;");
		libBuffer.append(ln);
		libBuffer.append("  while( shiftN != shiftN_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    shiftN_stock = shiftN;");
		libBuffer.append(ln);
		libBuffer.append("    pi = pi();");
		libBuffer.append(ln);
		libBuffer.append("    shiftN = abs( arg / pi );");
		libBuffer.append(ln);
		libBuffer.append("    argOrder = max( (int)(order( shiftN )), (int)0vf );");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock * 1.34 + 10*argOrder );");
		libBuffer.append(ln);
		libBuffer.append("    if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("      digit( digitStock + 4 + 10*argOrder );");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( arg < 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    arg = -arg;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( 2vf*pi <= arg ){");
		libBuffer.append(ln);
		libBuffer.append("    arg = arg % ( 2vf*pi );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( pi <= arg ){");
		libBuffer.append(ln);
		libBuffer.append("    minus = true;");
		libBuffer.append(ln);
		libBuffer.append("    arg -= pi;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// Reflecting (pi/2, pi) to pi-arg changes the sign of cos, so minus is toggled. For arg 2:
		// pi-2 = 1.1416, cos(1.1416) is about 0.416, and the result is -0.416.
		libBuffer.append("  if( pi/2vf < arg && arg < pi ){");
		libBuffer.append(ln);
		libBuffer.append("      arg = pi-arg;");
		libBuffer.append(ln);
		libBuffer.append("      minus = !minus;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = -500.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat term;");
		libBuffer.append(ln);
		libBuffer.append("  varint i = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varint factorial = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat powor = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varint sgn = 1v;");
		libBuffer.append(ln);
		// The series starts at 1 with powor stepping x^2, x^4 and factorial stepping 2!, 4!
		// through the factor (2i-1)*2i, with alternating signs.
		libBuffer.append("  while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("\tpowor = powor * arg * arg;");
		libBuffer.append(ln);
		libBuffer.append("\tfactorial = factorial * ( 2vf*i - 1vf ) * 2vf*i;");
		libBuffer.append(ln);
		libBuffer.append("\tsgn = sgn * -1vf;");
		libBuffer.append(ln);
		libBuffer.append("\tterm = ( sgn * powor ) / factorial;");
		libBuffer.append(ln);
		libBuffer.append("    value += term;");
		libBuffer.append(ln);
		libBuffer.append("    i++;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  if( minus ){");
		libBuffer.append(ln);
		libBuffer.append("    value = -value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// tan
		libBuffer.append("macro tan( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_tan( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// tan divides the varfloat sin by the varfloat cos, each computed under the raised
		// precision set here, and then restores the caller's setting.
		libBuffer.append("varfloat tan( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 2.1 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat pi = pi();");
		libBuffer.append(ln);
		libBuffer.append("  varfloat s = sin( arg );");
		libBuffer.append(ln);
		libBuffer.append("  varfloat c = cos( arg );");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = s / c;");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// asin
		libBuffer.append("macro asin( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_asin( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// varfloat asin returns 0 for arg outside [-1, 1], and returns arg*pi/2 exactly at -1 and
		// 1. Otherwise it computes a series value and a Newton value in the two blocks below.
		libBuffer.append("varfloat asin( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// Both early returns restore the caller's precision first, because digit() has already
		// been raised above.
		libBuffer.append("  if( arg < -1vf || 1vf < arg ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("    return 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( arg==1vf || arg==-1vf ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("    varfloat pi2 = arg * pi() / 2.0vf;");
		libBuffer.append(ln);
		libBuffer.append("    return pi2;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = -500.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat term;");
		libBuffer.append(ln);
		libBuffer.append("  varint i = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varint oddFactorial = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varint evenFactorial = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat powor = arg;");
		libBuffer.append(ln);
		libBuffer.append("  varint m;");
		libBuffer.append(ln);
		// The series term is (1*3*...*(2i-1))/(2*4*...*2i) * x^(2i+1)/(2i+1), with oddFactorial
		// and evenFactorial built up one factor per pass; for x = 0.5 the first added term is 0.5
		// * 0.125/3 = 0.0208.
		libBuffer.append("  if( -0.7vf <= arg && arg <= 0.7vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = arg;");
		libBuffer.append(ln);
		libBuffer.append("    while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("      value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("      oddFactorial = oddFactorial * ( 2vf*i - 1vf );");
		libBuffer.append(ln);
		libBuffer.append("      evenFactorial = evenFactorial * ( 2vf*i );");
		libBuffer.append(ln);
		libBuffer.append("      powor = powor * arg * arg;");
		libBuffer.append(ln);
		libBuffer.append("      term = ( oddFactorial * powor ) / ( evenFactorial * ( 2vf*i+1vf ) );");
		libBuffer.append(ln);
		libBuffer.append("      value += term;");
		libBuffer.append(ln);
		libBuffer.append("      i++;");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( arg < 0.7vf || 0.7vf < arg ){");
		libBuffer.append(ln);
		libBuffer.append("    value = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("    value_stock = 0.1vf;");
		libBuffer.append(ln);
		// This block restarts from 0 and applies Newton's step for sin(value) = arg, with
		// cos(value) as the derivative, until value repeats.
		libBuffer.append("    while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("      value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("      value = value - ( sin(value) - arg ) / cos( value );");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// acos
		libBuffer.append("macro acos( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_acos( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// acos is derived as pi/2 - asin(arg), so it inherits asin's range handling: out-of-range
		// input gives pi/2 - 0.
		libBuffer.append("varfloat acos( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 0.5vf*pi() - asin( arg );");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// atan
		libBuffer.append("macro atan( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_atan( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// varfloat atan uses the alternating series x - x^3/3 + x^5/5 - ... for |arg| up to 0.7.
		// Outside that range it uses Newton iteration.
		libBuffer.append("varfloat atan( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = -500.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_inv = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat term;");
		libBuffer.append(ln);
		libBuffer.append("  varint buff;");
		libBuffer.append(ln);
		libBuffer.append("  varint sgn = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat powor = arg;");
		libBuffer.append(ln);
		libBuffer.append("  varint i = 1v;");
		libBuffer.append(ln);
		libBuffer.append("  varint fac;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat pi = pi();");
		libBuffer.append(ln);
		libBuffer.append("  if( -0.7vf <= arg && arg <= 0.7vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = arg;");
		libBuffer.append(ln);
		libBuffer.append("    while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("      value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("      powor = powor * arg * arg;");
		libBuffer.append(ln);
		libBuffer.append("      sgn = sgn * -1v;");
		libBuffer.append(ln);
		libBuffer.append("      term = ( sgn * powor ) / ( 2vf*i+1vf );");
		libBuffer.append(ln);
		libBuffer.append("      value += term;");
		libBuffer.append(ln);
		libBuffer.append("      i++;");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( arg < -0.7vf || 0.7vf < arg ){");
		libBuffer.append(ln);
		// For |arg| above 0.7, value starts at 0 and each step subtracts (tan(value) - arg) *
		// cos^2(value), then reduces it mod pi. For arg 1 the steps go 0, 1, about 0.837, and then
		// on toward 0.785.
		libBuffer.append("    while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("      value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("      value = value - ( tan(value) - arg )*( cos(value) )*( cos(value) );");
		libBuffer.append(ln);
		libBuffer.append("      value = value % pi;");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// sinh
		libBuffer.append("macro sinh( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_sinh( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// sinh and cosh are formed from exp(arg) and exp(-arg), halving their difference or sum,
		// so both follow the precision and convergence of the varfloat exp.
		libBuffer.append("varfloat sinh( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 2.1 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = ( exp(arg) - exp(-arg) )*(varfloat)0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// cosh
		libBuffer.append("macro cosh( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_cosh( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("varfloat cosh( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 2.1 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = ( exp(arg) + exp(-arg) )*(varfloat)0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// tanh
		libBuffer.append("macro tanh( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_tanh( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// tanh uses the ratio (e^x - e^-x)/(e^x + e^-x) from two exp calls under a higher
		// precision multiplier. For arg 0 it gives (1-1)/(1+1) = 0.
		libBuffer.append("varfloat tanh( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 2.8 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat plus = exp(arg);");
		libBuffer.append(ln);
		libBuffer.append("  varfloat minus = exp(-arg);");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = ( plus - minus ) / ( plus + minus );");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// asinh
		libBuffer.append("macro asinh( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_asinh( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// asinh is evaluated as ln(arg + sqrt(arg^2 + 1)) using the varfloat ln and sqrt; for arg
		// 0 that is ln(1) = 0.
		libBuffer.append("varfloat asinh( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 2.1 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = ln( arg + sqrt( arg*arg + 1.0vf ) );");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// acosh
		libBuffer.append("macro acosh( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_acosh( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// acosh returns 0 for any arg at or below 1 before changing precision; above that it
		// evaluates ln(arg + sqrt(arg^2 - 1)).
		libBuffer.append(" varfloat acosh( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  if( arg <= 1vf ){");
		libBuffer.append(ln);
		libBuffer.append("    return 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 2.1 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = ln( arg + sqrt( arg*arg - 1.0vf ) );");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// atanh
		libBuffer.append("macro atanh( float arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_atanh( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// atanh returns 0 for arg outside the open interval (-1, 1), before any digit() change.
		// Negative input is mirrored and the sign restored at the end. Up to 0.9 it uses
		// 0.5*(ln(1+x) - ln(1-x)); for 0.5 that gives 0.5*(0.4055 + 0.6931), about 0.549.
		libBuffer.append("varfloat atanh( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  if( arg <= -1vf ){");
		libBuffer.append(ln);
		libBuffer.append("    return 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if( 1vf <= arg ){");
		libBuffer.append(ln);
		libBuffer.append("    return 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 2.1 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 10 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 4 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  bool minus = false;");
		libBuffer.append(ln);
		libBuffer.append("  if( arg < 0vf ){");
		libBuffer.append(ln);
		libBuffer.append("    minus = true;");
		libBuffer.append(ln);
		libBuffer.append("    arg = -arg;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value_stock = 500.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  if( arg <= 0.9vf ){");
		libBuffer.append(ln);
		libBuffer.append("    value = ( ln( 1.0vf + arg ) - ln( 1.0vf - arg ) ) * 0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// Above 0.9 it starts from 0 and applies Newton's step for tanh(value) = arg, with 1 -
		// tanh^2 as the derivative, until value repeats.
		libBuffer.append("  if( 0.9vf < arg ){");
		libBuffer.append(ln);
		libBuffer.append("    while( value != value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("      value_stock = value;");
		libBuffer.append(ln);
		libBuffer.append("      value = value - ( tanh(value) - arg )/( 1.0vf - tanh(value)*tanh(value) );");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  if(minus){");
		libBuffer.append(ln);
		libBuffer.append("    value = -value;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// deg・rad
		libBuffer.append("macro deg( float angle ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_deg( angle );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// deg and rad scale by 180/pi or pi/180 with pi computed at the raised precision. Unlike
		// the other varfloat functions, the restore of the precision is the last step before
		// return.
		libBuffer.append("varfloat deg(varfloat rad){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = rad * 180.0vf / pi();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("macro rad( float angle ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_rad( angle );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		libBuffer.append("varfloat rad(varfloat deg){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.34 );");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = deg * pi() / 180.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// pi
		libBuffer.append("varfloat pi(){");
		libBuffer.append(ln);
		libBuffer.append("  int digitStock = getdigit();");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock * 1.1 );");
		libBuffer.append(ln);
		libBuffer.append("  if( digitStock <= 100 ){");
		libBuffer.append(ln);
		libBuffer.append("    digit( digitStock + 10 );");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  varfloat value = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat a = 1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat b;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat a_stock = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat b_stock = 0.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat c = 0.25vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat d = 1vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat sqrt_value;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat sqrt_value_stock = -1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat sqrt_inv = 0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("  varfloat sqrt_arg = 0.0vf;");
		libBuffer.append(ln);
		// This first Heron loop takes the square root of 0.5, starting from the literal seed, and
		// its result becomes the initial b.
		libBuffer.append("  sqrt_value = 0.7071067811865475vf;");
		libBuffer.append(ln);
		libBuffer.append("  sqrt_arg = 0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("  sqrt_value_stock = -1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("  while( sqrt_value != sqrt_value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    sqrt_value_stock = sqrt_value;");
		libBuffer.append(ln);
		libBuffer.append("    sqrt_value += sqrt_arg / sqrt_value;");
		libBuffer.append(ln);
		libBuffer.append("    sqrt_value *= sqrt_inv;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		libBuffer.append("  b = sqrt_value;");
		libBuffer.append(ln);
		// This value seeds the first inner root of a*b; each later pass starts the inner loop from
		// the previous root, which is already close.
		libBuffer.append("  sqrt_value = 0.8408964152537145vf;");
		libBuffer.append(ln);
		// Each pass sets a to the mean of the old a and b, b to the root of their product, c minus
		// d times the squared change in a, and doubles d. After one pass a = 0.8536, b = 0.8409
		// and c = 0.2286. The loop stops once a or b repeats.
		libBuffer.append("  while( a != a_stock && b != b_stock ){");
		libBuffer.append(ln);
		libBuffer.append("    a_stock = a;");
		libBuffer.append(ln);
		libBuffer.append("    b_stock = b;");
		libBuffer.append(ln);
		libBuffer.append("    a = ( a_stock + b_stock )*0.5vf;");
		libBuffer.append(ln);
		libBuffer.append("    sqrt_arg = a_stock*b_stock;");
		libBuffer.append(ln);
		libBuffer.append("    sqrt_value_stock = -1.0vf;");
		libBuffer.append(ln);
		libBuffer.append("    while( sqrt_value != sqrt_value_stock ){");
		libBuffer.append(ln);
		libBuffer.append("      sqrt_value_stock = sqrt_value;");
		libBuffer.append(ln);
		libBuffer.append("      sqrt_value += sqrt_arg / sqrt_value;");
		libBuffer.append(ln);
		libBuffer.append("      sqrt_value *= sqrt_inv;");
		libBuffer.append(ln);
		libBuffer.append("    }");
		libBuffer.append(ln);
		libBuffer.append("    b = sqrt_value;");
		libBuffer.append(ln);
		libBuffer.append("    c = c - d*( a - a_stock )*( a - a_stock );");
		libBuffer.append(ln);
		libBuffer.append("    d = 2.0vf*d;");
		libBuffer.append(ln);
		libBuffer.append("  }");
		libBuffer.append(ln);
		// The estimate is (a+b)^2 / (4c); after the first pass that is 1.6945^2 / 0.9142, about
		// 3.1407, and further passes refine it.
		libBuffer.append("  value = (a+b)*(a+b) / (4.0vf*c);");
		libBuffer.append(ln);
		libBuffer.append("  digit( digitStock );");
		libBuffer.append(ln);
		libBuffer.append("  value += 0vf;");
		libBuffer.append(ln);
		libBuffer.append("  return value;");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// VF桁数
		libBuffer.append("macro order( varfloat arg ){");
		libBuffer.append(ln);
		libBuffer.append("  return SYSTEM_PROCESS_FPU_orderVF( arg );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		// 最後に各バッファの実体をセットする
		this.library = libBuffer.toString();

	}

}
