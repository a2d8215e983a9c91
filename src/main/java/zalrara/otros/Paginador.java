/*
 * Tracks the current 1-based page and the page count. The page count is recomputed as
 * ceil(cantidadElementos / cantidadPorPagina) whenever either value changes, and the current page
 * is clamped to it. atras and adelante step one page and report whether they moved.
 */
package zalrara.otros;

public class Paginador {
    private int pagina = 1;
    private int paginas = 1;
    /**
     * Division by zero here gives Infinity (cast to Integer.MAX_VALUE), or NaN (cast to 0) when
     * there are no elements.
     */
    private int cantidadPorPagina;
    private int cantidadElementos;

    public Paginador(int cantidadPorPagina) {
        this.cantidadPorPagina = cantidadPorPagina;
    }

    /**
     * 45 elements at 20 per page gives ceil(2.25) = 3 pages.
     */
    public Paginador(int cantidadPorPagina, int cantidadElementos) {
        this.cantidadPorPagina = cantidadPorPagina;
        this.cantidadElementos = cantidadElementos;
        calcularPaginas();
    }

    public int getPagina() {
        return pagina;
    }

    public void setPagina(int pagina) {
        // Only the upper bound is enforced; values below 1 are stored as given.
        if (pagina <= paginas) {
            this.pagina = pagina;
        } else {
            this.pagina = paginas;
        }
    }

    public int getPaginas() {
        return paginas;
    }

    /**
     * With 0 elements the count becomes 0 and the page becomes 0; it returns to 1 once pages exist
     * again.
     */
    private void setPaginas(int paginas) {
        this.paginas = paginas;
        if (this.pagina > this.paginas) {
            this.pagina = this.paginas;
        } else if (this.pagina == 0 && this.paginas>0) {
            this.pagina = 1;
        }
    }

    public int getCantidadElementos() {
        return cantidadElementos;
    }

    public void setCantidadElementos(int cantidadElementos) {
        this.cantidadElementos = cantidadElementos;
        calcularPaginas();
    }

    public int getCantidadPorPagina() {
        return cantidadPorPagina;
    }

    public void setCantidadPorPagina(int cantidadPorPagina) {
        this.cantidadPorPagina = cantidadPorPagina;
        calcularPaginas();
    }

    private void calcularPaginas() {
        // The double cast avoids integer truncation: 41 / 20 gives 2.05, which becomes 3.
        setPaginas((int) Math.ceil((double) cantidadElementos / cantidadPorPagina));
    }

    /** Cambia a la pagina anterior si es posible */
    public boolean atras() {
        boolean resultado = false;
        if (pagina > 1) {
            pagina--;
            resultado = true;
        }

        return resultado;
    }

    /** Cambia a la pagina siguiente si es posible */
    public boolean adelante() {
        boolean resultado = false;
        // Also returns false when paginas is 0.
        if (pagina < paginas) {
            pagina++;
            resultado = true;
        }

        return resultado;
    }
}
