/*
 * Extends Date so that it prints as day/month/year and can be built from text in the "yyyy-MM-dd
 * HH:mm:ss" format.
 */
package zalrara.otros;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Clase que extiende a Date con metodos de parsear y de tostring */
public class Fecha extends Date{

    public Fecha() {
    }

    public Fecha(long date) {
        super(date);
    }

    @Override
    public String toString(){
        GregorianCalendar fecha = new GregorianCalendar();
        fecha.setTime(this);
        // MONTH counts from 0, hence the +1. Fields are not zero-padded, so month index 2 prints
        // as 3.
        return fecha.get(Calendar.DAY_OF_MONTH) + "/" + (fecha.get(Calendar.MONTH) + 1) + "/" + fecha.get(Calendar.YEAR);
    }

    /** devuelve la fecha de un string */
    public static Fecha parsear(String fecha) throws ParseException{
        Fecha resultado=null;
        // Null input gives null instead of an exception; text in another format throws
        // ParseException.
        if (fecha!=null){
            // SimpleDateFormat is not thread-safe, so a fresh one is created on each call.
            DateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            resultado = new Fecha(formatoFecha.parse(fecha).getTime());
        }

        return resultado;
    }
}
