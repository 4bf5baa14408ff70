/*
 * Declares a class whose one method is final and has an empty body.
 */
package dorlezo.cacambas.cacambas_motoristas;

public class Processa_Tarefa {

    final void Procura_Arquivos ( ) {
    }
}
